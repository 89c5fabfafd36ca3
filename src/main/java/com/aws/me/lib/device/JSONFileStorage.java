/*
 * Keeps a JSON array of objects in memory and saves it as one text file in a fixed folder on
 * external storage. The constructors set the path and then either load the file, load it and
 * append one object, or adopt a given array without reading. saveFile replaces the file with the
 * array's text, and readFile replaces the array with the parsed file. The key-value methods return
 * false or null without touching the array, and writeNode reports true without writing.
 */
package com.aws.me.lib.device;

import android.os.Environment;

import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.LogImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONFileStorage implements StorageInterface {

    /**
     * Ends with a slash, because saveFile and readFile append filename directly to it.
     */
    private String filePath;
    private String filename;
    /**
     * The in-memory array: readFile and addObjects replace it as a whole, and addObject appends to
     * it.
     */
    private JSONArray objectList;
    
    public JSONFileStorage(String file) {
        this.filePath="/weatherbug/";
        this.filePath = Environment.getExternalStorageDirectory() + this.filePath;
        this.filename=file;
        this.objectList = new JSONArray();
        // When the file is readable, its contents replace the empty array; otherwise the array
        // stays empty.
        readFile();
    }
    
    public JSONFileStorage(String file, JSONObject object) {
        this.filePath = Environment.getExternalStorageDirectory() + "/weatherbug/";
        this.filename=file;
        this.objectList = new JSONArray();
        this.readFile();
        // The file is read first, so the object lands after the existing entries: a file holding
        // [a,b] gives [a,b,object]. Nothing is written until saveFile.
        this.objectList.put(object);
    }

    public JSONFileStorage(String file, JSONArray objects) {
        this.filePath = Environment.getExternalStorageDirectory() + "/weatherbug/";
        this.filename=file;
        // Keeps the caller's array reference, so later addObject calls put into that same array.
        this.objectList = objects;
    }
    
    public void addObject(JSONObject object){
        // Covers a null array that arrived through the third constructor or addObjects.
        if(this.objectList == null)
        {
            this.objectList = new JSONArray();
        }
        this.objectList.put(object);
    }

    public void addObjects(JSONArray objects){
        // Replaces the current array rather than appending to it.
        this.objectList = objects;
    }
    
    public JSONObject getObject(String name){
        JSONObject object = null;
        
        return object;
    }
    
    public JSONArray getObjects(){
        return objectList;
    }
    
    public boolean isValid() {
        return false;
    }

    public boolean getBoolean(String key, boolean defVal) {
        return false;
    }

    public ImageInterface getImage(String key) {
        return null;
    }

    public String getString(String key) {
        return null;
    }

    public boolean putKeyValue(String key, ImageInterface value) {
        return false;
    }

    public boolean putKeyValue(String key, String value) {
        return false;
    }

    public boolean putKeyValue(String name, boolean value) {
        return false;
    }

    public boolean remove(String key) {
        return false;
    }
    
    public boolean writeNode() {
        boolean success = true;
        
        
        return success;
    }

    public boolean saveFile()
    {
        boolean returnValue = false;
        File file = null;
        File dirpath = new File(this.filePath);
        // mkdir creates only the last folder level and its result is ignored; a failure surfaces
        // as an exception at createNewFile or when opening the stream.
        dirpath.mkdir();
        file = new File(this.filePath + this.filename);
        try
        {
            // Deleting and recreating empties the file before writing, so old contents are gone
            // even if the write below fails.
            file.delete();
            file.createNewFile();
        }
        catch (IOException e)
        {
            String errText = "Exception Writing JSON File -- " + e.toString();
            LogImpl.getLog().error(errText);
            return returnValue;
        }
        FileOutputStream fileos = null;
        if(file != null)
        {
            try {
                fileos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                String errText = "Exception Opening File -- " + e.toString();
                LogImpl.getLog().error(errText);

                return returnValue;
            }
        }

        OutputStreamWriter outputWriter = null;
        try
        {
            if(fileos != null)
            {
                outputWriter = new OutputStreamWriter(fileos);
            }
            // A null array leaves the new file empty, and the method still returns true.
            if(outputWriter != null && this.objectList != null)
            {
                    outputWriter.write(this.objectList.toString());
            }
            outputWriter.flush();
            outputWriter.close();
            fileos.close();
            returnValue = true;

        }
        catch (IOException e)
        {
           String errText = "Exception Writing File -- " + e.toString();
           LogImpl.getLog().error(errText);
        }
        return returnValue;
    }

    public boolean readFile()
    {
        File file = null;
        boolean returnValue = false;

        // canRead is false for a file that does not exist, so the method returns false and the
        // array is left unchanged.
        file = new File(this.filePath + this.filename);
        
        //Read file if it exists
        if(file.canRead())
        {
            FileInputStream filein = null;
            if(file != null)
            {
                try {
                    filein = new FileInputStream(file);
                } catch ( FileNotFoundException e) {
                    String errText = "Exception Opening File -- " + e.toString();
                    LogImpl.getLog().error(errText);

                    return returnValue;
                }
            }
            InputStreamReader inputReader = null;
            try
            {
                if(filein != null)
                {
                    inputReader = new InputStreamReader(filein);
                }
                
                // Reads in chunks of up to 255 chars and appends only count chars of each; a
                // 600-char file is read as 255, 255 and 90.
                char[] inputBuffer = new char[255];
                StringBuilder readBuilder = new StringBuilder();

                if(inputReader != null)
                {
                    int count;
                    while ((count = inputReader.read(inputBuffer)) != -1)
                    {
                        readBuilder.append(inputBuffer, 0, count);
                    }
                }
                
                String readstring = readBuilder.toString();
                if(readstring != null)
                {
                    // The whole text must parse as one JSON array. Anything else throws, the catch
                    // logs it, the old array is kept and the result is false.
                    this.objectList = new JSONArray(readstring);
                }

                inputReader.close();
                filein.close();
                returnValue = true;
            }
            catch (Exception e)
            {
               String errText = "Exception Reading File -- " + e.toString();
               LogImpl.getLog().error(errText);
            }
        }
        
        return returnValue;
    }
}
