package com.bykv.vk.openvk.api.proto;

/**
 * Stand-in for the plugin host's value set that an outside ad passes with an event. The bridges
 * call nothing on it.
 */
public interface PluginValueSet {
}
