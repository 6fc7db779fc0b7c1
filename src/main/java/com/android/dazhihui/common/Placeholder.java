/*
 * Empty public class with no fields, methods or behavior.
 */
package com.android.dazhihui.common;

public class Placeholder {
}
