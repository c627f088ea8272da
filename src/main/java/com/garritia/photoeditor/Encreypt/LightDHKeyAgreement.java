package com.garritia.photoeditor.Encreypt;

/**
 * Generates its key through DHKeyAgreement.
 */
public class LightDHKeyAgreement extends DHKeyAgreement {
}
