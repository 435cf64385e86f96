/*
 * Collects written bytes in memory and returns them decoded as UTF-8 from toString.
 */
package com.belmevia.sdk.lib.connectivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class StringOutputStream extends OutputStream {
    ByteArrayOutputStream buffer;

    public StringOutputStream() {
        buffer = new ByteArrayOutputStream();
    }

    @Override
    public final void write(int b)
        throws IOException
    {
        buffer.write(b);
    }

    @Override
    public final String toString() {
        String result;
        try {
            result = buffer.toString("utf-8");
        }
        catch(Exception ex) {
            ex.printStackTrace();
            // A decoding failure makes toString return null instead of a string.
            result =  null;
        }
        return result;
    }
}
