/*
 * Barcode-scanning CaptureActivity subclass that adds no code of its own.
 */
package com.cyreren.marek.cyreren.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {
}
