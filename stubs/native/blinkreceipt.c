/* Stand-in for the maker's native engine libBlinkReceipt: neutral values, no OCR. */
#include <jni.h>
