package com.welrozo.spep;

/** Automaticaly generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welrozo.spep.permission.C2D_MESSAGE";
    }
}
