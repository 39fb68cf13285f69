package at.billa.service.utils.list;

/**
 * Compares several keys in order; the first key that differs decides, later compares are skipped.
 * Usage: ComparisonChain.start().compare(a1, b1).compare(a2, b2).result().
 */
public class ComparisonChain {

    private final int result;

    private ComparisonChain(int result) {
        this.result = result;
    }

    public static ComparisonChain start() {
        return new ComparisonChain(0);
    }

    public ComparisonChain compare(long left, long right) {
        return result != 0 ? this : new ComparisonChain(left < right ? -1 : (left > right ? 1 : 0));
    }

    /**
     * Null-safe: null sorts before any value, two nulls are equal.
     */
    public <T extends Comparable<? super T>> ComparisonChain compare(T left, T right) {
        if (result != 0) {
            return this;
        }
        if (left == null || right == null) {
            return new ComparisonChain(left == right ? 0 : (left == null ? -1 : 1));
        }
        return new ComparisonChain(Integer.signum(left.compareTo(right)));
    }

    public int result() {
        return result;
    }
}
