/*
 * Measures how long named actions take by storing wall-clock millisecond timestamps in two static
 * maps, starts in one and ends in the other, each as an ordered list per action name.
 * generateReport pairs the i-th start with the i-th end, prints the max, min and average duration
 * per action, then empties both maps. Both recording and reporting do anything only after
 * enableTimeKeeping.
 */
package com.adobe.creativeapps.brush.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActionTimeKeeper
{
    /**
     * While false, recordAction ignores every call and generateReport neither prints nor clears
     * the recorded data.
     */
    private static boolean sTimeKeepingEnabled = false;
    /**
     * Lists keep timestamps in call order, so an action's i-th start pairs with its i-th end in
     * sEndTime.
     */
    private static Map<String, List<Long>> sStartTime = new HashMap<String, List<Long>>();
    private static Map<String, List<Long>> sEndTime = new HashMap<String, List<Long>>();
    private static final String TAG = ActionTimeKeeper.class.getSimpleName();

    public static void enableTimeKeeping(){
        sTimeKeepingEnabled = true;
    }

    public static void disableTimeKeeping(){
        sTimeKeepingEnabled = false;
    }

    public enum ActionType
    {
        kActionType_Start,
        kActionType_End;
    }

    public static void recordAction(String action, ActionType type)
    {
        if(sTimeKeepingEnabled) {
            switch (type) {
                case kActionType_Start: {
                    if (sStartTime.get(action) == null) {
                        sStartTime.put(action, new LinkedList<Long>());
                    }
                    sStartTime.get(action).add(System.currentTimeMillis());
                    break;
                }
                case kActionType_End: {
                    if (sEndTime.get(action) == null) {
                        sEndTime.put(action, new LinkedList<Long>());
                    }
                    sEndTime.get(action).add(System.currentTimeMillis());
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public static void generateReport()
    {
        if(sTimeKeepingEnabled) {
            System.out.println("*********************************************************************************************");
            System.out.println("*                                       Time Sheet                                          *");
            System.out.println("*********************************************************************************************");

            // Only actions with at least one start are reported; an action with only end times is
            // skipped but still cleared below.
            for (String action : sStartTime.keySet()) {
                List<Long> actionStartTimes = sStartTime.get(action);
                List<Long> actionEndTimes = sEndTime.get(action);

                // Pairing by index needs equal counts, so a mismatched action is skipped, and its
                // data is still discarded by the clear at the end.
                if (actionEndTimes == null || actionStartTimes.size() != actionEndTimes.size()) {
                    System.out.println(TAG + ": Error: Mismatch in the recorded start and end times for action = " + action);
                    continue;
                }

                List<Long> timeTaken = new LinkedList<Long>();
                int size = actionEndTimes.size();
                // The average below uses integer division, so fractions of a millisecond are
                // dropped.
                int total = 0;
                for (int i = 0; i < size; i++) {
                    timeTaken.add(actionEndTimes.get(i) - actionStartTimes.get(i));
                    total += timeTaken.get(i);
                }
                // After sorting, the first entry is the minimum and the last the maximum; size is
                // at least 1 because a start list exists only after an add.
                Collections.sort(timeTaken);

                System.out.println(TAG + ": Action = " + action);
                // Durations 30, 10 and 20 sort to 10, 20, 30, giving Max = 30, Min = 10 and Avg =
                // 60 / 3 = 20.
                System.out.println(TAG + ": Max = " + timeTaken.get(size - 1) + ", Min = " + timeTaken.get(0) + " , Avg = " + total / size);
            }
            System.out.println("*********************************************************************************************");
            System.out.println("*                         Time Sheet END                                                    *");
            System.out.println("*********************************************************************************************");
            // Clearing starts a fresh round of measurement, including for actions skipped as
            // mismatched.
            sStartTime.clear();
            sEndTime.clear();
        }
    }
}
