/*
 * Plain static fields shared across the app, written by ChargeClient and read by the recharge
 * screen.
 */
package com.drareno.hidelauncher.charge;

/**
 * The coin account as last known: the remaining balance and the credit the private mode checks.
 */
public class ChargeState {

	public static int remaining;

	public static int credit;
}
