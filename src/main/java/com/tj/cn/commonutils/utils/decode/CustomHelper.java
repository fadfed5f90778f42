/*
 * Transforms a string by Base64-encoding its UTF-8 bytes, reordering the encoded bytes and
 * decoding them back; an empty string is returned unchanged and a null one throws
 * NullPointerException.
 */
package com.tj.cn.commonutils.utils.decode;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class CustomHelper {
    public static String exChange(String msg){
        try {
            if(!msg.equals("")){
                byte[] data = msg.getBytes("utf-8");
                byte[] base64 = Base64.encode(data, Base64.NO_WRAP);
                int length = base64.length;
                // Each pass swaps position 0 with the next position from the end, which overall
                // moves the first byte to the end, so "abcd" becomes "bcda".
                for(int i=0;i<length;i++){
                    byte temp = base64[0];
                    base64[0] = base64[length-1-i];
                    base64[length-1-i] = temp;
                }
                String data2 = new String(Base64.decode(base64, Base64.NO_WRAP));
                return data2;
            }else{
                return msg;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return msg;
        }

    }
}
