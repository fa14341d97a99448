/*
 * Value range 0 to 255 with separate limits, plus three float weights.
 */
package unnamed;

class PixelSpec {

    int minValue = 0;
    int minLimit = 0;

    int maxValue = 255;
    int maxLimit = 255;

    float weightA;
    float weightB;
    float weightC;

}
