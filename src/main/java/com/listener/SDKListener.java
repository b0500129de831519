package com.listener;

public interface SDKListener {
}
