package org.renrano.mixedcc;

/**
 * A fault that collects details, one a line, under a title.
 */
public class CollectedFault extends Fault {
    private final StringBuffer details = new StringBuffer();
    private int numDetails;

    public CollectedFault(String title) {
        super(title);
    }

    public void add(String detail) {
        if (numDetails > 0) details.append('\n');
        details.append(detail);
        numDetails++;
    }

    /** Adds the detail when ok is false. */
    public void assure(boolean ok, String detail) {
        if (!ok) add(detail);
    }

    /** Adds the detail when it is not null. */
    public void assure(String detailOrNull) {
        if (detailOrNull != null) add(detailOrNull);
    }

    public int numDetails() {
        return numDetails;
    }

    public String getDetails() {
        return details.toString();
    }

    public String getMessage() {
        return numDetails == 0 ? super.getMessage() : super.getMessage() + '\n' + details;
    }
}
