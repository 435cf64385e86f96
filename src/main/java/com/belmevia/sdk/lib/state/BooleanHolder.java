/*
 * Specializes BaseDataProvider for Boolean values without adding members.
 */
package com.belmevia.sdk.lib.state;

import com.belmevia.sdk.lib.data.BaseDataProvider;

public final class BooleanHolder extends BaseDataProvider<Boolean> {
}
