package com.minodex.techmax.activity;

import com.minodex.techmax.sideload.MuPDFActivity;

/**
 * The PDF reader for books downloaded from the store: MuPDFActivity under this name.
 */
public class PDFReaderActivity extends MuPDFActivity {
}
