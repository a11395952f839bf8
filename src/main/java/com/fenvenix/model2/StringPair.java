package com.fenvenix.model2;

public class StringPair {
    public String first, second;

    public StringPair(String first, String second){
        this.first = first;
        this.second = second;
    }

    /**
     * Equal when obj is a pair and both first and second match; this pair's own fields must be
     * non-null.
     */
    @Override
    public boolean equals(Object obj) {
        StringPair sp = (obj instanceof StringPair) ? (StringPair)obj : null;
        if(sp != null && this.second.equals(sp.second) && this.first.equals(sp.first)){
            return true;
        }else{
            return false;
        }
    }
}
