/*
 * Empty AppCompatActivity subclass that every activity base class here extends.
 */
package com.meizu.microlib.base;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

  
}
