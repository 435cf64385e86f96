/*
 * Empty class with no members or behavior.
 */
package com.quanovan.android.neveralonemessenger.fragments;

public class NAMFriendsDecorator
{
}
