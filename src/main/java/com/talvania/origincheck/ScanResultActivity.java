package com.talvania.origincheck;

/**
 * The result screen opened after the cutoff date: the same screen as ScanResultActivity_old.
 */
public class ScanResultActivity extends ScanResultActivity_old {
}
