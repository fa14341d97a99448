/*
 * Package-private interface that only redeclares toString, which every class already inherits from
 * Object.
 */
package unnamed;

interface Describable {

    @Override
    public String toString();
}
