/*
 * Declares an empty class with no fields or methods.
 */
package com.adobe.creativeapps.brush.view;

public class SlidingRelativeLayout {
}
