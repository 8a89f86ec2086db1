/*
 * Keeps objects in a growable array in which removal only nulls a slot, so indexes stay stable
 * until shuffle moves the survivors to the front. elementCount counts occupied slots, while
 * lastElement marks the highest slot used so far. When the next slot would be past the end,
 * addElement grows the array by capacityIncrement.
 */
package bralaRio;

// A growable queue whose removed slots are left empty until shuffle() compacts them.

final class Queue {

        // WARNING: other classes access this!
        public Object[] theQueue;
        /**
         * Number of non-null entries; isEmpty depends on it rather than on lastElement.
         */
        private int elementCount;
        /**
         * Index of the highest slot ever filled since the last shuffle, or -1 when none is filled.
         */
        private int lastElement;
        private int capacityIncrement;

        public Queue(int initialSize, int capacityIncrement) {
            theQueue = new Object[initialSize];
            this.capacityIncrement = capacityIncrement;
            lastElement = -1;
            elementCount = 0;
        }

        public final synchronized void addElement(Object o) {
            // Growth happens only when the slot after lastElement would be past the end of the
            // array, e.g. length 4 with lastElement 3.
            if (lastElement+1 == theQueue.length) {
                Object[] temp = new Object[theQueue.length + capacityIncrement];
                System.arraycopy(theQueue, 0, temp, 0, theQueue.length);
                theQueue = temp;
            }
            theQueue[lastElement+1] = o;
            lastElement ++;
            elementCount ++;
        }

        /**
         * Leaves a null gap, so later elements keep their indexes and lastElement does not move.
         */
        public final synchronized void removeElementAt(int index) {
            theQueue[index] = null;
            elementCount --;
        }

        /**
         * Removes only the first equal entry, and skips null gaps while searching.
         */
        public final synchronized void removeElement(Object o) {
            for (int i = 0; i <= lastElement; i++) {
                if (theQueue[i] != null && theQueue[i].equals(o)) {
                    removeElementAt(i);
                    return;
                }
            }
        }

        public synchronized Object elementAt(int index) {
            return theQueue[index];
        }

        public final synchronized void shuffle() {
            int j=0;
            int tempLastElement = lastElement;
            for (int i=0; i <= tempLastElement; i++) {
                // Each gap lowers lastElement by one, e.g. [a, null, b] with lastElement 2 becomes
                // [a, b, null] with lastElement 1, keeping the order.
                if (theQueue[i] == null) lastElement--;
                else {
                    if (i != j) {
                        theQueue[j] = theQueue[i];
                        theQueue[i] = null;
                    }
                    j++;
                }
            }
        }

        public synchronized int lastElement() {return lastElement;}
        public synchronized int length() {return theQueue.length;}
        public synchronized boolean isEmpty() {return (elementCount == 0);}
        public synchronized int elementCount() {return elementCount;}
}
