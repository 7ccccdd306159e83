package net.calviza.taldevel.user.model;

/**
 * Alipay's answer, a string like "resultStatus={9000};memo={...};result={...}", split into its
 * parts. resultStatus 9000 means paid, 8000 still being confirmed.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part);
            } else if (part.startsWith("result")) {
                result = valueOf(part);
            }
        }
    }

    // "key={value}" gives "value"
    private static String valueOf(String part) {
        return part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
