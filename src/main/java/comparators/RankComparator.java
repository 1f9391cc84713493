/*
 * Orders Pois by star rating and vote count together, and returns ids from Comparison rather than
 * raw signs. Nulls are handled first. Then a Poi at least as good on both counts wins, and a lead
 * of two or more stars wins outright. Any remaining trade-off weighs the star gap against the vote
 * gap divided by weightFactor.
 */
package comparators;

import app.poi2.Poi;

import java.util.Comparator;

import app.model.Comparison;

public final class RankComparator implements Comparator {

    public final int weightFactor;

    public RankComparator(int weightFactor) {
        this.weightFactor = weightFactor;

    }

    @Override
    public final int compare(Object input1, Object input2) {

        Poi poi1 = (Poi) input1;
        Poi poi2 = (Poi) input2;

        if (poi1 == null && poi2 == null) {
            return Comparison.SAME.id;
        }

        if (poi2 == null) {
            return Comparison.GREATER.id;
        }

        if (poi1 == null) {
            return Comparison.LESS.id;
        }

        int votes1 = poi1.numberOfVotes;
        double stars1 = poi1.rating;
        int votes2 = poi2.numberOfVotes;
        double stars2 = poi2.rating;

        if ((stars1 == stars2) && (votes1 == votes2)) {
            return Comparison.SAME.id;
        }

        // A Poi that is no worse on both rating and votes gets LESS, so past these checks each
        // side leads on exactly one measure.
        if ((stars1 >= stars2) && (votes1 >= votes2)) {
            return Comparison.LESS.id;
        }

        if ((stars2 >= stars1) && (votes2 >= votes1)) {
            return Comparison.GREATER.id;
        }

        if (stars2 >= (stars1 + 2.0)) {
            return Comparison.GREATER.id;
        }

        if (stars1 >= (stars2 + 2.0)) {
            return Comparison.LESS.id;
        }

        double starDiff = stars1 - stars2;

        // A rating lead wins when it outweighs the vote deficit scaled by the weight factor
        if (starDiff > 0) {
            int voteDiff = votes2 - votes1;
            // Example with weightFactor 10: ratings 4.5 and 3.5 with votes 20 and 40 give a star
            // gap of 1.0 against 20 / 10 = 2.0, so poi2 wins with GREATER. A weightFactor of zero
            // makes the threshold infinite, so the side with more votes always wins.
            return (starDiff > ((double) voteDiff / weightFactor)) ? Comparison.LESS.id : Comparison.GREATER.id;
        } else if (stars2 > stars1 && votes1 > votes2) {
            int voteDiff = votes1 - votes2;
            return ((stars2 - stars1) > ((double) voteDiff / weightFactor)) ? Comparison.GREATER.id : Comparison.LESS.id;
        }

        return Comparison.LESS.id;

    }
}
