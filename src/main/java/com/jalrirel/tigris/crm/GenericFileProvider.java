package com.jalrirel.tigris.crm;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
    /*Extended Class of ContentProvider
     used to share data between tow Application in the device data container
     */
}
