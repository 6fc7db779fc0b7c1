package com.android.dazhihui.trade.f;

/** The authentication-password registration state the login reply gives in field 1460. */
public class RegisteredAuthentication {
    public static String value1460;
}
