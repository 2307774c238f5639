/*
 * Builds the RawData lazily on the first call and returns that same object on every later call.
 * Being synchronized stops two first calls from each creating one.
 */
package cn.alribex.model;

import android.content.res.Resources;

import java.io.IOException;

/**
 * Gives the one data source that the activities share.
 */
public class DataFactory {

    private static IData data;

    public static synchronized IData getInstance(Resources res) throws IOException {
        if (data == null)
            data = new RawData(res);
        return data;
    }
}
