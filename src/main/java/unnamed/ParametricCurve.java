/*
 * Evaluates one of eight transfer functions on a double, chosen by curveType and parameterised by
 * CurveParams. Types 0, 1, 4 and 5 delegate to CurveMath; types 2 and 3 are power curves with a
 * linear segment below threshold, and type 6 and the default case reverse their formulas. Any int
 * outside 0 to 6 takes the default case.
 */
package unnamed;

public final class ParametricCurve implements UnaryDoubleFunction {
    public final int curveType;
    public final CurveParams params;

    public ParametricCurve(CurveParams curveParams, int curveType) {
        this.curveType = curveType;
        this.params = curveParams;
    }

    @Override // unnamed.UnaryDoubleFunction
    public final double apply(double x) {
        double linearResult;
        int type = this.curveType;
        CurveParams curveParams = this.params;
        switch (type) {
            case 0: {
                float[] constants = CurveMath.constants;
                return CurveMath.firstTransfer(curveParams, x);
            }
            case 1: {
                float[] constants = CurveMath.constants;
                return CurveMath.secondTransfer(curveParams, x);
            }
            case 2: {
                double scale = curveParams.scale;
                double offset = curveParams.offset;
                double linearScale = curveParams.linearScale;
                double threshold = curveParams.threshold;
                double exponent = curveParams.exponent;
                // Example with scale 1, offset 0, exponent 2, threshold 0.5 and linearScale 0.25:
                // x = 0.2 gives 0.2 × 0.25 = 0.05, and x = 0.6 gives 0.6² = 0.36.
                return x >= threshold ? Math.pow((scale * x) + offset, exponent) : x * linearScale;
            }
            case 3: {
                double scale = curveParams.scale;
                double offset = curveParams.offset;
                double linearScale = curveParams.linearScale;
                double threshold = curveParams.threshold;
                double powerOffset = curveParams.powerOffset;
                double linearOffset = curveParams.linearOffset;
                double exponent = curveParams.exponent;
                // Same shape as type 2, but powerOffset shifts the power branch and linearOffset
                // shifts the linear branch.
                return x >= threshold ? Math.pow((scale * x) + offset, exponent) + powerOffset : (x * linearScale) + linearOffset;
            }
            case 4: {
                float[] constants = CurveMath.constants;
                return CurveMath.firstTransferInverse(curveParams, x);
            }
            case 5: {
                float[] constants = CurveMath.constants;
                return CurveMath.secondTransferInverse(curveParams, x);
            }
            case 6: {
                double scale = curveParams.scale;
                double offset = curveParams.offset;
                double linearScale = curveParams.linearScale;
                double threshold = curveParams.threshold;
                double exponent = curveParams.exponent;
                // The branch is chosen on the output side, where type 2's linear segment ends at
                // threshold × linearScale. With the numbers above that is 0.125, so 0.36 returns
                // √0.36 = 0.6 and 0.05 returns 0.05 / 0.25 = 0.2.
                if (x >= threshold * linearScale) {
                    return (Math.pow(x, 1.0d / exponent) - offset) / scale;
                }
                linearResult = x / linearScale;
                return linearResult;
            }
            default: {
                double scale = curveParams.scale;
                double offset = curveParams.offset;
                double linearScale = curveParams.linearScale;
                double threshold = curveParams.threshold;
                double powerOffset = curveParams.powerOffset;
                double linearOffset = curveParams.linearOffset;
                double exponent = curveParams.exponent;
                if (x >= threshold * linearScale) {
                    // Subtracts powerOffset before taking the root, then undoes offset and scale,
                    // reversing type 3's power branch.
                    return (Math.pow(x - powerOffset, 1.0d / exponent) - offset) / scale;
                }
                // Removes linearOffset before dividing, reversing type 3's linear branch.
                linearResult = (x - linearOffset) / linearScale;
                return linearResult;
            }
        }
    }
}
