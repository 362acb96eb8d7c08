/*
 * Holds one custom permission name as a string in a nested class.
 */
package com.garletor;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
    }
}
