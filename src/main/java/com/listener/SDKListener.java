/*
 * Hook for a platform sign-in/payment SDK. The desktop build has none, so AppListener.listener
 * stays null.
 */
package com.listener;

public interface SDKListener {
}
