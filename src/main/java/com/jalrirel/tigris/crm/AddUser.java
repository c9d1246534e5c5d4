package com.jalrirel.tigris.crm;

import android.support.v7.app.AppCompatActivity;

// Declared so that its callers compile; the screen itself is written by a later issue.
public class AddUser extends AppCompatActivity
{
}
