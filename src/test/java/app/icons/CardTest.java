/*
 * Checks the card text codes from three sides: every suit, rank and index combination must survive
 * a one-character encode and decode, a stored list such as <> must read back with its null gaps,
 * and the lenient letter form must map each letter to a rank by its place in one of four letter
 * ranges. Bad input must make the parsers return false rather than throw.
 */
package app.icons;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CardTest {
    @Test
    public void everyCardEncodesToOneCharAndBack() {
        // 4 suits by 4 indexes by 13 ranks gives 208 cards, and each needs a character of its own
        // for the round trip to hold.
        for (int suit = 0; suit < 4; suit++)
            for (int index = 0; index < 4; index++)
                for (int rank = 1; rank <= 13; rank++) {
                    Card card = new Card(suit, rank, index);
                    Card back = Card.decodeCard(card.encode());
                    // The message adds the index so that a failure names the whole combination.
                    assertTrue(card + " " + index, card.sameAs(back));
                }
        // These two characters must decode to null rather than to some card.
        assertNull(Card.decodeCard((char) 63));
        assertNull(Card.decodeCard((char) (64 + 256)));
    }

    @Test
    public void storedListsReadBackWithGapsAndRejectBadInput() {
        // The null between two cards checks that a gap keeps its place through encodeCards and
        // parseCards.
        List<Card> cards = new ArrayList<>(Arrays.asList(new Card(2, 7), null, new Card(0, 1, 3)));
        String stored = Card.encodeCards(cards);
        List<Card> read = new ArrayList<>();
        assertTrue(Card.parseCards(stored, read));
        assertEquals(cards, read);

        assertEquals("<>", Card.encodeCards(null));
        // read still holds three cards at this point, so its being empty afterwards shows that
        // parsing <> leaves none of the old entries.
        assertTrue(Card.parseCards("<>", read));
        assertTrue(read.isEmpty());
        // Text without the brackets, a bad character inside them, or null must return false
        // instead of throwing.
        assertFalse(Card.parseCards("ab", read));
        assertFalse(Card.parseCards("<!>", read));
        assertFalse(Card.parseCards(null, read));
    }

    @Test
    public void lenientParsingReadsEachLetterRangeFromItsOwnStart() {
        List<Card> cards = new ArrayList<>();
        // The first letter of each range is a seven: of suits 0, 1, 3 and 2.
        assertTrue(Card.parseCardsLenient("ANan", cards, 11));
        int[] suits = {0, 1, 3, 2};
        for (int i = 0; i < 4; i++) {
            assertEquals(7, cards.get(i).rank);
            assertEquals(suits[i], cards.get(i).suit);
        }
        // Eighth is the ace; from the tenth on, the default rank with the index the letter names.
        assertTrue(Card.parseCardsLenient("H K", cards, 11));
        assertEquals(1, cards.get(0).rank);
        assertNull(cards.get(1));
        // 'K' is the second letter from the tenth, hence index 1; rank 11 is the third argument
        // and not a value the letter holds.
        assertEquals(11, cards.get(2).rank);
        assertEquals(0, cards.get(2).suit);
        assertEquals(1, cards.get(2).index);

        // A character that is neither a letter nor a space fails, and so does a letter that needs
        // the default rank when that rank is 0.
        assertFalse(Card.parseCardsLenient("A!", cards, 11));
        assertFalse(Card.parseCardsLenient("K", cards, 0));
    }
}
