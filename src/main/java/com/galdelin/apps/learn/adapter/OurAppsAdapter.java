package com.galdelin.apps.learn.adapter;

/**
 * The type of MainFragmentActivity's our-apps field; nothing in this version fills or shows it.
 */
public class OurAppsAdapter {
}
