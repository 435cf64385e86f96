/*
 * Pairs each gated feature with a minimum account tier: AT_PRO for AddCredit, RegisterNewUser and
 * CreateGroup, and AT_ENTERPRISE for ScreenSharing, readable through level().
 */
package com.belmevia.sdk.core.management.affiliate.data;

public enum C2CallFeature {
    AddCredit(AccountType.AT_PRO),
    RegisterNewUser(AccountType.AT_PRO),
    CreateGroup(AccountType.AT_PRO),
    ScreenSharing(AccountType.AT_ENTERPRISE);


    private AccountType _level;
    C2CallFeature(AccountType level) {
        _level = level;
    }

    public final AccountType level() {
        return _level;
    }
}
