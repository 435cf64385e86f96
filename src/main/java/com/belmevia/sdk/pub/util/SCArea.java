/*
 * Holds an area entry of name, numeric code, number type and a small length value, read from an
 * XML element's N/T/C/L attributes or from a compact byte record. toByteArray writes the name
 * bytes, a 0 byte, the code as 4 bytes, then type and length packed into one byte. deserialize
 * reads a name via StreamUtils.readLine, a 4-byte int and the packed byte. Ordering and equality
 * use the code alone.
 */
package com.belmevia.sdk.pub.util;

import com.belmevia.sdk.lib.country.NumberType;
import com.belmevia.sdk.lib.util.IntBytes;
import com.belmevia.sdk.lib.util.StreamUtils;
import com.belmevia.sdk.lib.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.w3c.dom.Element;

public class SCArea implements Serializable, Comparable<SCArea>{

    private String _name;
    private int _code;
    /**
     * Stored as the type's byte id rather than the enum, and converted back on each getType call.
     */
    private byte _type;
    /**
     * Transient, so Java serialization drops it and a restored object has length 0.
     */
    private transient byte _length;

    public SCArea(String name, int code, NumberType type, byte length) {
        super();

        setName(name);
        setCode(code);
        setType(type);
        setLength(length);
    }

    private static final String __attrName = "N";
    private static final String __attrType = "T";
    private static final String __attrCode = "C";
    private static final String __attrLength = "L";

    /**
     * Returns null for a null element, any empty attribute, or a number that fails to parse, e.g.
     * C="12x", or L="300", which is beyond byte range.
     */
    public static SCArea create(Element el) {
        SCArea area = null;
        if(el == null){
            return area;
        }
        try {
            String name = el.getAttribute(__attrName);
            String type = el.getAttribute(__attrType);
            String code = el.getAttribute(__attrCode);
            String length = el.getAttribute(__attrLength);

            if(StringUtils.isEmpty(name) ||
                    StringUtils.isEmpty(type) ||
                    StringUtils.isEmpty(code) ||
                    StringUtils.isEmpty(length)) {
                return area;
            }

            NumberType nt = NumberType.fromLabel(type);

            int codei = Integer.parseInt(code);
            byte l = Byte.parseByte(length);

            area = new SCArea(name, codei, nt, l);
        }catch(Exception e){
            e.printStackTrace();
        }
        return area;
    }

    public SCArea() {
        super();
    }


    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public int getCode() {
        return _code;
    }

    public void setCode(int code) {
        this._code = code;
    }

    public NumberType getType() {
        return NumberType.fromTypeId(_type);
    }

    public void setType(NumberType type) {
        this._type = type.getTypeId();
    }

    public byte getLength() {
        return _length;
    }

    public void setLength(byte length) {
        this._length = length;
    }

    /**
     * 0                   1                   2
     * | <name>(string)   | <code> (4 byte)   | <type><length> (1 byte)
     */
    public byte[] toByteArray() {
        // getBytes uses the platform default charset. Example: name "AB", code 5, type id 2 and
        // length 3 give 2+1+4+1 = 8 bytes, the last being (2<<4)|3 = 0x23.
        byte[] name = _name.getBytes();
        int bytes = name.length + 1 + 4 + 1;
        byte[] res = new byte[bytes];

        System.arraycopy(name, 0, res, 0, name.length);
        res[name.length] = '\0';

        System.arraycopy(IntBytes.intToBytes(_code), 0, res, name.length + 1, 4);
        // Type goes in the high four bits and length in the low four; deserialize splits them back
        // with >>4 and &0x0F, so values from 0 to 15 survive the round trip.
        res[bytes - 1] =  (byte)(_type << 4 | _length);

        return res;
    }

    /**
     * An empty or missing name ends reading with null, and an IOException is printed and also
     * gives null.
     */
    public static SCArea deserialize(InputStream is) {
        SCArea res = null;

        try{
            String name = StreamUtils.readLine(is);
            if(StringUtils.isEmpty(name)) {
                return res;
            }

            int code = StreamUtils.readInt(is);

            byte tn = deserializeTypeAndLength(is);
            NumberType type = NumberType.fromTypeId((byte)((tn >> 4) & 0x0F));
            byte length =  (byte)(tn & 0x0F);

            res = new SCArea(name, code, type, length);
        }catch(IOException e){
            e.printStackTrace();
        }
        return res;
    }

    private static byte deserializeTypeAndLength(InputStream is) throws IOException{
        byte[] b = new byte[1];
        int rres = StreamUtils.readFully(is, b, 1);
        // A negative readFully result is mapped to 0, which then decodes as type id 0 and length
        // 0.
        return rres >= 0 ? b[0] : 0;
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append(_name);
        builder.append(" ");

        builder.append("(");
        builder.append(_code);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public int compareTo(SCArea another) {
        // Sorts ascending by code alone, e.g. 30 against 49 gives -19, so 30 comes first.
        return this._code - another.getCode();
    }


    @Override
    public boolean equals(Object o) {
        if(o instanceof SCArea == false) {
            return false;
        }

        // Two areas with different names but the same code are equal.
        return ((SCArea)o).getCode() == this._code;
    }
}
