/*
 * Joins the fragment base with the back-press contract, leaving handleBackPressed to subclasses.
 */
package com.melsadex.alarm.base;

public abstract class BackHandledFragment extends BaseFragment implements BackHandler{
}
