/*
 * Lifecycle states of a transmission: idle, active and ending.
 */
package com.telnevex.rtpv2;

enum TTransmissionState
{
    TS_IDLE,
    TS_ACTIVE,
    TS_ENDING
}
