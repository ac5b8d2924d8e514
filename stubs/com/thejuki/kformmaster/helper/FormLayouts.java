/*
 * Stand-in for the KFormMaster form library's custom layouts; the stand-in has none, so every
 * element keeps its plain layout.
 */
package com.thejuki.kformmaster.helper;

public class FormLayouts {
}
