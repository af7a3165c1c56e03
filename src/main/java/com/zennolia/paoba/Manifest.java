/*
 * Holds one permission-name string constant, reached as Manifest.permission.paoba.
 */
package com.zennolia.paoba;

public final class Manifest {
    public static final class permission {
        public static final String paoba="getui.permission.GetuiService.com.yundong.paoba";
    }
}
