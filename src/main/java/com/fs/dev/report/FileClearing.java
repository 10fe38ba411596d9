package com.fs.dev.report;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FileClearing extends Thread
{    
    private String directory = null;
    private String filter = null;
    /**
     * Defaults to construction time, so without a date the cutoff is when this object was created.
     */
    private Date date = new Date();

    public FileClearing() {
        super("FileClearing");
    }

    public FileClearing(String directory,String filter) {
        super("FileClearing");
        this.directory = directory;
        this.filter = filter;
    }

    public FileClearing(String directory,String filter,Date date) {
        super("FileClearing");
        this.directory = directory;
        this.filter = filter;
        this.date = date;
    }    

/**
 * Deletes the files in the directory that match the filter and are older than the date.
 * @param transientVar Map
 * @throws Exception
 */
    public void execute(Map transientVar) throws Exception  {
        if(getDirectory()== null)
            return;
        File f = new File(getDirectory());
        if(!f.exists())
            return;
        File[] fs = f.listFiles();   
        if(fs == null)
            return;
        
        // Only direct children are examined; subdirectories and their contents are never touched.
        for(int i=0;i<fs.length;i++) {
            if(fs[i].isFile()) {
                if(getFilter() != null) {
                    // The filter is a case-sensitive suffix of the absolute path, so "log" also
                    // matches "catalog".
                    if(fs[i].getAbsolutePath().endsWith(getFilter())) {
                        if(getDate()!=null) {
                            // Only files modified strictly before the cutoff are deleted; with a
                            // null date every matching file goes regardless of age.
                            if(fs[i].lastModified()<getDate().getTime())    
                                fs[i].delete();     
                        } else {
                            fs[i].delete();         
                        }   
                    }   
                } else {
                    // With no filter every file in the directory is deleted and the date is
                    // ignored.
                    fs[i].delete();         
                }   
            }   
        }   
    }          
       
    
/**
*
* @return String
*/
    public String fetchVersion() {
        return FileClearing.class+"=$Revision$\n";
    }
    
    /**
     * @return Returns the date.
     */
    public Date getDate() {
        return date;
    }
    
    /**
     * @return Returns the directory.
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * @return the filter
     */
    public String getFilter() {
        return filter;
    }
    
/**
 * OverrideMethod run()<br>
 */
    @Override
    public void run() {
        try {
            // Exceptions are discarded and failed deletes go unreported, so a run gives no sign of
            // errors.
            execute(new HashMap());
        } catch(Exception e) {}
        interrupt();   
    }            
        
    /**
     * @param date The date to set.
     */
    public void setDate(Date date) {
        this.date = date;
    }    
    /**
     * @param directory The directory to set.
     */
    public void setDirectory(String directory) {
        this.directory = directory;
    }
    
    /**
     * @param filter the filter to set
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }
}
