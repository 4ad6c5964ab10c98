package com.example;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.aistudio.p6692.game";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "3.4.0";

  // CRYPTOEZE API CONFIG
  public static final String CRYPTOEZE_API_KEY = "YOUR_CRYPTOEZE_API_KEY";
  public static final String CRYPTOEZE_SECRET_KEY = "YOUR_CRYPTOEZE_SECRET_KEY";
  public static final String CRYPTOEZE_MERCHANT_ID = "YOUR_CRYPTOEZE_MERCHANT_ID";
  public static final String CRYPTOEZE_WEBHOOK_SECRET = "YOUR_CRYPTOEZE_WEBHOOK_SECRET";
  public static final String CRYPTOEZE_ENVIRONMENT = "LIVE";
  public static final String CRYPTOEZE_API_URL = "https://cryptoeze.com/api/v1";
  public static final String CRYPTOEZE_WEBHOOK_URL = "https://shop.example/webhooks/cryptoeze";

  // JAZZCASH API CONFIG
  public static final String JAZZCASH_MERCHANT_ID = "YOUR_JAZZCASH_MERCHANT_ID";
  public static final String JAZZCASH_ACCOUNT_NUMBER = "03000000000";
  public static final String JAZZCASH_INTEGRITY_SALT = "YOUR_JAZZCASH_INTEGRITY_SALT";
  public static final String JAZZCASH_BUSINESS_NAME = "Example Shop";
  public static final String JAZZCASH_RETURN_URL = "https://shop.example/api/jazzcash/callback";
  public static final String JAZZCASH_API_PASSWORD = "YOUR_JAZZCASH_API_PASSWORD";
  public static final String JAZZCASH_ENVIRONMENT = "PRODUCTION";

  // Gemini Config
  public static final String GEMINI_API_KEY = "YOUR_GEMINI_API_KEY";
  
  // Cryptoeze defaults
  public static final String CRYPTOEZE_DEFAULT_CHANNEL = "JAZZCASH";
  public static final String CRYPTOEZE_SETTLEMENT_ACCOUNT = "03000000000";
}
