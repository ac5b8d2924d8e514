/*
 * Stand-in for the networking library's request priority; every request here runs at once.
 */
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
