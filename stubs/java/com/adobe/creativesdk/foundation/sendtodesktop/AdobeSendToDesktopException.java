// Stand-in for the maker's SDK error of a send-to-desktop request (a file sent to open in a desktop
// application).
package com.adobe.creativesdk.foundation.sendtodesktop;

public class AdobeSendToDesktopException extends Exception {
}
