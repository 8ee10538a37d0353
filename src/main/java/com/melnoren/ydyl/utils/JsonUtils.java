/*
 * Maps JSON onto model objects by reflection. handleJsonObject creates an instance of a named
 * class and fills its public fields from same-named keys. It recurses through handleJsonArray for
 * array and list fields, and through itself for nested objects. Errors are printed rather than
 * thrown, so results can be partly filled or null.
 */
package com.melnoren.ydyl.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	// Fills the public fields of a new instance of classname from the same-named JSON keys
	private static Object handleJsonObject(JSONObject jsonObj, String classname) {
        Object model = null;
    	
        try {
            // The class needs a public no-argument constructor; if creation fails, the catch
            // leaves model null and null is returned.
            model = Class.forName(classname).newInstance();
            // getFields returns only public fields, inherited ones included, so non-public fields
            // are never set.
            Field[] fields = model.getClass().getFields();

            for (int j=0; j < fields.length; j++) {
                Field field = fields[j];
                field.setAccessible(true);
                String key = field.getName();
                String typeName = field.getType().getSimpleName();

                // isNull is true both for a missing key and for a JSON null, so either case leaves
                // the field's default value.
                if (!jsonObj.isNull(key)) {
                    // Matches on the simple type name, primitive or boxed.
                    if (typeName.equals("int") || typeName.equals("Integer")) {
                        field.set(model, jsonObj.getInt(key));
                    } else if (typeName.equals("float") || typeName.equals("Float")) {
                        field.set(model, (float) jsonObj.getDouble(key));
                    } else if (typeName.equals("short") || typeName.equals("Short")) {
                        field.set(model, (short) jsonObj.getInt(key));
                    } else if (typeName.equals("double") || typeName.equals("Double")) {
                        field.set(model, jsonObj.getDouble(key));
                    } else if (typeName.equals("long") || typeName.equals("Long")) {
                        field.set(model, jsonObj.getLong(key));
                    } else if (typeName.equals("boolean") || typeName.equals("Boolean")) {
                        field.set(model, jsonObj.getBoolean(key));
                    } else if (typeName.equals("String")) {
                        field.set(model, jsonObj.getString(key));
                    } else {
                        if (field.getType().isArray() || field.getType().isAssignableFrom(ArrayList.class)) {
                            JSONArray jsonAry = jsonObj.getJSONArray(key);
                            if (jsonAry != null) {
                                // The element class comes from the array's component type or from
                                // the first generic argument, e.g. ArrayList<Foo> gives Foo.
                                Class<?> itemType = field.getType().isArray() ? field.getType().getComponentType()
                                        : (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                                ArrayList<Object> models = handleJsonArray(jsonAry, itemType.getName());
                                // Array fields get a copy typed to the element class, since an
                                // Object[] cannot be assigned to a Foo[] field.
                                field.set(model, field.getType().isArray() ? models.toArray((Object[]) Array.newInstance(itemType, models.size())) : models);
                            }
                        } else {
                            String nestClassName = field.getType().getName();
                            JSONObject nestJsonObj = jsonObj.getJSONObject(key);
                            Object nestModel = handleJsonObject(nestJsonObj, nestClassName);
                            field.set(model, nestModel);
                        }
                    }
                }
            }            
        } catch (JSONException e) {
            // The try covers the whole loop, so the first failing field stops the rest. Those
            // fields keep their defaults, and the partly filled model is still returned.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return model;
    }   

    private static ArrayList<Object> handleJsonArray(JSONArray jsonAry, String classname) {
        ArrayList<Object> arraylist = new ArrayList<Object>();
        // A null array fails instanceof and gives an empty list.
        if (jsonAry instanceof JSONArray) {
            for (int i = 0; i < jsonAry.length(); i++) {
                try {
                    // An element that is not an object throws here and is skipped, so the list can
                    // be shorter than the JSON array; e.g. [{...}, 5] yields one model.
                    JSONObject jsonObj = jsonAry.getJSONObject(i);
                    Object model = handleJsonObject(jsonObj, classname);
                    arraylist.add(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return arraylist;
        } else {
            return arraylist;
        }
    }   
}
