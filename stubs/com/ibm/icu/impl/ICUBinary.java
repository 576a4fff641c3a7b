// Stand-in for the maker's ICU build: a public DataFile and AddBin, which keeps the added data files.
package com.ibm.icu.impl;

import java.util.ArrayList;
import java.util.List;

public final class ICUBinary {
    // Host side: the data files added through AddBin, in order.
    public static final List<DataFile> DATA_FILES = new ArrayList<>();

    public static class DataFile {
        public final String itemPath;

        public DataFile(String itemPath) {
            this.itemPath = itemPath;
        }
    }

    public static void AddBin(DataFile dataFile) {
        DATA_FILES.add(dataFile);
    }
}
