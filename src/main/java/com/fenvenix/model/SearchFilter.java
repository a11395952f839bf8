/*
 * Collects search conditions: four text criteria with chainable setters, four boolean flags that
 * can only be set through their public fields, and a matchAll flag. Every text setter returns this
 * for chaining and clears matchAll, even when given null. toString lists the public fields by
 * reflection.
 */
package com.fenvenix.model;

import java.lang.reflect.Field;

public class SearchFilter
{
    /**
     * Starts true and only the text setters change it, always to false; no method here sets it
     * back.
     */
    public boolean matchAll = true;

    public String keyword          =   null;
    public String category         =   null;
    public String region           =   null;
    public String address          =   null;

    /**
     * These four flags have getters but no setters, so callers assign the fields directly.
     */
    public boolean includeClosed   =   false;
    public boolean includeOpen     =   false;
    public boolean showHidden      =   false;
    public boolean sortDesc        =   false;

    public SearchFilter setKeyword(String keyword)
    {
        this.matchAll = false;
        this.keyword = keyword;

        return this;
    }

    public String getKeyword()
    {
        return this.keyword;
    }

    public SearchFilter setCategory(String category)
    {
        this.matchAll = false;
        this.category = category;

        return this;
    }

    public boolean isIncludeClosed()
    {
        return this.includeClosed;
    }

    public SearchFilter setRegion(String region)
    {
        this.matchAll = false;
        this.region = region;
        return this;
    }

    public String getCategory()
    {
        return this.category;
    }

    public SearchFilter setAddress(String address)
    {
        this.matchAll = false;
        this.address = address;

        return this;
    }

    public boolean isShowHidden()
    {
        return this.showHidden;
    }

    public String getRegion()
    {
        return this.region;
    }

    public boolean isSortDesc()
    {
        return this.sortDesc;
    }

    public String getAddress()
    {
        return this.address;
    }

    public boolean isIncludeOpen()
    {
        return this.includeOpen;
    }

    public boolean isMatchAll()
    {
        return this.matchAll;
    }

    @Override
    public String toString()
    {
        try
        {
            // getFields returns only public fields, which here are all nine, in no guaranteed
            // order, so the order of entries can vary.
            Field[] fields = SearchFilter.class.getFields();
            String strFieldsContext = "";
            String strFieldParamValue = "";

            for (int i = 0; i < fields.length; i++)
            {
                Field field = SearchFilter.class.getField(fields[i].getName());
                // getTypeName gives a boxed class name only for boxed types; a primitive boolean
                // field gives "boolean", which matches no branch and prints an empty value, so
                // matchAll and the four flags appear as name=.
                String fieldType = field.getType().getTypeName();

                if (fieldType.equals("java.lang.Integer"))
                {
                    try
                    {
                        strFieldParamValue = field.get(this) + "";
                    }
                    catch (Exception e) { strFieldParamValue = "null"; }
                }
                else if (fieldType.equals("java.lang.Float"))
                {
                    try
                    {
                        strFieldParamValue = field.get(this) + "";
                    }
                    catch (Exception e) { strFieldParamValue = "null"; }
                }
                else if (fieldType.equals("java.lang.Double"))
                {
                    try
                    {
                        strFieldParamValue = field.get(this) + "";
                    }
                    catch (Exception e) { strFieldParamValue = "null"; }
                }
                else if (fieldType.equals("java.lang.Long"))
                {
                    try
                    {
                        strFieldParamValue = field.getLong(this) + "";
                    }
                    catch (Exception e) { strFieldParamValue = "null"; }
                }
                else if (fieldType.equals("java.lang.String"))
                {
                    try
                    {
                        // A null String concatenates to the text null, so unset criteria print as
                        // keyword=null.
                        strFieldParamValue = field.get(this) + "";
                    }
                    catch (Exception e) { strFieldParamValue = "null"; }
                }
                else if (fieldType.equals("java.lang.Boolean"))
                {
                    try
                    {
                        strFieldParamValue = field.get(this) + "";
                    }
                    catch (Exception e) { strFieldParamValue = "null"; }
                }
                else
                {
                    strFieldParamValue = "";
                }

                // Each entry is prefixed with a comma and a newline; substring(1) drops only the
                // first comma, so the result starts with a newline followed by the first
                // name=value pair.
                strFieldsContext = strFieldsContext + ",\n" + fields[i].getName() + "=" + strFieldParamValue;
            }

            return strFieldsContext.substring(1);
        }
        catch (Exception e)
        {
            // Any reflection failure is printed, and toString then returns an empty string.
            e.printStackTrace();
        }

        return "";
    }
}
