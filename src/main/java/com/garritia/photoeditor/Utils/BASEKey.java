package com.garritia.photoeditor.Utils;

import com.garritia.photoeditor.Encreypt.DHKeyAgreement;

/**
 * Generates its key through DHKeyAgreement.
 */
public class BASEKey extends DHKeyAgreement {
}
