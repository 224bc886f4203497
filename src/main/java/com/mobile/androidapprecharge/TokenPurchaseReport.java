package com.mobile.androidapprecharge;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the menus; the content of this screen is not part of this code. */
public class TokenPurchaseReport extends AppCompatActivity {
}
