/*
 * Persists annotated fields of a subclass to a Java properties file named after the concrete class
 * and stored under InfoFileSystem.DIR_HOME. load and save each call setupPath first, which fixes
 * the path once, creates the Properties object and creates the file if it is missing. Both walk
 * the class's declared fields, take the key from the field's Setting annotation or fall back to
 * the field name, and convert by type. A field whose type is itself a BaseSettings recurses into
 * that child's own file. Errors on one field are logged and skipped.
 */
package com.fenberia.watch.libbase.settings;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.info.InfoFileSystem;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libbase.utils.ClassUtil;
import com.fenberia.watch.libbase.utils.FileUtil;
import com.fenberia.watch.libbase.utils.StringUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;

public class BaseSettings {

    public final L.A TAG = new L.A(this, false);

    private Properties properties = null;
    private String propertiesPath = "";


    /**
     * Returns the name from the first matching annotation in this order. It is empty when name()
     * keeps its default, and null for a field with none of these annotations, which load and save
     * then skip, so a child settings field needs one, such as SettingGeneric, to be visited.
     */
    private String getAnnotationName(Field field){
        String settingName = null;

        if (field.isAnnotationPresent(SettingBoolean.class))
            settingName = field.getAnnotation(SettingBoolean.class).name();
        else if (field.isAnnotationPresent(SettingDouble.class))
            settingName = field.getAnnotation(SettingDouble.class).name();
        else if (field.isAnnotationPresent(SettingInteger.class))
            settingName = field.getAnnotation(SettingInteger.class).name();
        else if (field.isAnnotationPresent(SettingLong.class))
            settingName = field.getAnnotation(SettingLong.class).name();
        else if (field.isAnnotationPresent(SettingString.class))
            settingName = field.getAnnotation(SettingString.class).name();
        else if (field.isAnnotationPresent(SettingGeneric.class))
            settingName = field.getAnnotation(SettingGeneric.class).name();

        return settingName;

    }

    public void load() {

        L.d(TAG, "load");

        // setupPath builds Properties only on the first call, so a second load merges the file
        // into the same object instead of starting fresh.
        setupPath();

        FileInputStream stream;
        try {
            stream = new FileInputStream(propertiesPath);
            properties.load(stream);

            stream.close();
        } catch (IOException ex) {
            L.e(TAG, "cannot load settings: " + ex.getMessage());
            // Returning here leaves every field at its in-memory value, not at the annotation
            // defaults.
            return;
        }


        // getDeclaredFields sees only this concrete class's own fields, not those inherited from a
        // settings superclass.
        for(Field field : this.getClass().getDeclaredFields()) {

            String settingName  = getAnnotationName(field);

            if (settingName == null)
                continue;

            if (settingName.isEmpty())
                settingName = field.getName();

            try {

                // Needed so private fields can be read and written by reflection.
                field.setAccessible(true);

                /*
                    INTs
                 */
                if (ClassUtil.IsInt(field)) {
                    // Each type branch reads its own annotation, so an int field must carry
                    // SettingInteger; with any other annotation this is null, and the resulting
                    // exception is logged with the field unchanged.
                    SettingInteger annotation = field.getAnnotation(SettingInteger.class);
                    int defaultValue = annotation.defVal();

                    // A missing key with defVal 5 yields "5". The emptiness check only catches a
                    // key stored with an empty value, which leaves the field as it was. Text that
                    // does not parse throws and is logged below.
                    String result = properties.getProperty(settingName, String.valueOf(defaultValue));
                    if (StringUtil.IsNotEmpty(result))
                        field.setInt(this, Integer.parseInt(result));
                    else
                        L.w(TAG, "no default value for: " + settingName);
                }
                /*
                    DOUBLEs
                 */
                else if (ClassUtil.IsDouble(field)) {
                    SettingDouble annotation = field.getAnnotation(SettingDouble.class);
                    double defaultValue = annotation.defVal();

                    String result = properties.getProperty(settingName, String.valueOf(defaultValue));
                    if (StringUtil.IsNotEmpty(result))
                        field.setDouble(this, Double.parseDouble(result));
                    else
                        L.w(TAG, "no default value for: " + settingName);
                }
                /*
                    BOOLEANs
                 */
                else if (ClassUtil.IsBoolean(field)) {
                    SettingBoolean annotation = field.getAnnotation(SettingBoolean.class);
                    boolean defaultValue = annotation.defVal();

                    String result = properties.getProperty(settingName, String.valueOf(defaultValue));
                    // parseBoolean gives true only for "true" in any letter case; any other text,
                    // such as "yes", sets false.
                    if (StringUtil.IsNotEmpty(result))
                        field.setBoolean(this, Boolean.parseBoolean(result));
                    else
                        L.w(TAG, "no default value for: " + settingName);
                }
                /*
                    LONGs
                 */
                else if (ClassUtil.IsLong(field)) {
                    SettingLong annotation = field.getAnnotation(SettingLong.class);
                    long defaultValue = annotation.defVal();

                    String result = properties.getProperty(settingName, String.valueOf(defaultValue));
                    if (StringUtil.IsNotEmpty(result))
                        field.setLong(this, Long.parseLong(result));
                    else
                        L.w(TAG, "no default value for: " + settingName);
                }
                /*
                    RESULTs
                 */
                else if (ClassUtil.IsResult(field)) {
                    SettingResult annotation = field.getAnnotation(SettingResult.class);
                    Result defaultValue = annotation.defVal();

                    // A Result is stored as its int value and rebuilt with Result.fromInt.
                    String result = properties.getProperty(settingName, String.valueOf(defaultValue.getValue()));
                    if (StringUtil.IsNotEmpty(result))
                        field.set(this, Result.fromInt(Integer.parseInt(result)));
                    else
                        L.w(TAG, "no default value for: " + settingName);
                }
                /*
                    STRINGs
                 */
                else if (ClassUtil.IsString(field)) {
                    SettingString annotation = field.getAnnotation(SettingString.class);
                    String defaultValue = annotation.defVal();

                    // Strings skip the emptiness check, so a stored empty value is kept as an
                    // empty string.
                    field.set(this, properties.getProperty(settingName, defaultValue));
                }
                /*
                    SETTINGs CHILDs
                 */
                else if (BaseSettings.class.isAssignableFrom(field.getType())) {
                    // The child loads from its own file, named after its own class; a null child
                    // throws and is logged.
                    BaseSettings ls = (BaseSettings)ClassUtil.GetValue(field, this);
                    ls.load();
                }
                else
                    L.w(TAG, "not handled: " + field.getName() + ", type: " + field.getType() + ", class: " + field);

            } catch (Exception ex) {
                L.e(TAG, "cannot set field.: " + ex.getMessage());
            }
        }
    }

    public void save() {

        L.d(TAG, "save");

        // If load has not run on this object, properties starts empty, so the file written below
        // holds only this class's fields and drops any other keys it had.
        setupPath();

        for(Field field : this.getClass().getDeclaredFields()) {

            String settingName  = getAnnotationName(field);

            if (settingName == null)
                continue;

            if (settingName.isEmpty())
                settingName = field.getName();

            try {
                field.setAccessible(true);

                /*
                    INTs
                 */
                if (ClassUtil.IsInt(field))
                    properties.setProperty(settingName, Integer.toString((Integer)ClassUtil.GetValue(field, this)));
                /*
                    DOUBLEs
                 */
                else if (ClassUtil.IsDouble(field))
                    properties.setProperty(settingName, Double.toString((Double)ClassUtil.GetValue(field, this)));
                /*
                    BOOLEANs
                 */
                else if (ClassUtil.IsBoolean(field))
                    properties.setProperty(settingName, Boolean.toString((Boolean)ClassUtil.GetValue(field, this)));
                /*
                    LONGs
                 */
                else if (ClassUtil.IsLong(field))
                    properties.setProperty(settingName, Long.toString((Long)ClassUtil.GetValue(field, this)));
                /*
                    RESULTs
                 */
                else if (ClassUtil.IsResult(field))
                    properties.setProperty(settingName, Integer.toString(((Result)ClassUtil.GetValue(field, this)).getValue()));
                /*
                    STRINGs
                 */
                else if (ClassUtil.IsString(field))
                    properties.setProperty(settingName, (String)ClassUtil.GetValue(field, this));
                /*
                    SETTINGs CHILDs
                 */
                else if (BaseSettings.class.isAssignableFrom(field.getType())) {
                    // A child writes its own file, not keys in this one.
                    BaseSettings ls = (BaseSettings)ClassUtil.GetValue(field, this);
                    ls.save();
                }

            } catch (Exception ex) {
                L.e(TAG, "cannot set field: " + ex.getMessage());
            }

            // This write sits inside the field loop, so the file is rewritten after each annotated
            // field, and only the last write holds every value.
            FileOutputStream writer;
            try {
                writer = new FileOutputStream(propertiesPath);
                properties.store(writer, null);

                writer.close();
            } catch (IOException ex) {
                L.e(TAG, "cannot save settings: " + ex.getMessage());
            }

        }
    }

    /**
     * Because the name comes from getClass(), each concrete subclass, nested ones included, gets
     * its own file; renaming or moving a class leaves its stored values behind.
     */
    public String getFileName() {
        String result = getClass().getName();

        result = result.toLowerCase();
        result = StringUtil.ReplaceAll(result, ".", "_");
        result = StringUtil.ReplaceAll(result, "$", "__");

        return result;
    }

    private void setupPath() {
        // The body runs once per instance, so InfoFileSystem.DIR_HOME must be set before the first
        // load or save, when the path is fixed.
        if (!propertiesPath.isEmpty())
            return;

        String fileName = getFileName() + ".dat";
        propertiesPath = FileUtil.BuildPath(InfoFileSystem.DIR_HOME, fileName);
        L.d(TAG, "settings: " + propertiesPath);


        // Create empty properties and make sure the settings file exists
        properties = new Properties();

        // Creating an empty file lets the first load succeed and apply the annotation defaults
        // instead of failing on a missing file.
        if (!FileUtil.FileExists(propertiesPath)) {
            L.d(TAG, "create settings...");
            FileUtil.CreateFile(propertiesPath);
        }
    }

}
