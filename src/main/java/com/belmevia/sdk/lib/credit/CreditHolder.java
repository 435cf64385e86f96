/*
 * Specializes BaseDataProvider for SCCredit values without adding members.
 */
package com.belmevia.sdk.lib.credit;

import com.belmevia.sdk.lib.data.BaseDataProvider;
import com.belmevia.sdk.pub.common.SCCredit;

public final class CreditHolder extends BaseDataProvider<SCCredit> {
}
