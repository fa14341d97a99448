/*
 * Orders Rule objects by ascending weight, returning 1, 0 or -1; compare never reads the stored
 * FeatureFlags reference.
 */
package unnamed;

import java.util.Comparator;

class ItemWeightComparator implements Comparator<Rule> {
    final FeatureFlags owner;

    ItemWeightComparator(FeatureFlags owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Rule o1,
                       Rule o2) {
        return o1.weight > o2.weight ? 1:(o1.weight == o2.weight ? 0:-1);
    }
}
