package app.icons;

import com.zenvario.base.Vec2;
import java.util.List;

public class Card {

	public static int maxSpeed = 1500;
	public static float timeScale = 1.0f; // for slowing down the animation if need be
	public static float damping = 0.95f;
	public int suit=1, index=1, rank=7;
	public boolean locked = false;
	public Vec2 position = new Vec2();
	public float angle = 0;
	public Vec2 target = new Vec2(); // where the card moves toward
	public float targetAngle = 0;    // the angle it moves toward
	public Vec2 drift = new Vec2((float)Math.random() * 0.1f - 0.05f, (float)Math.random() * 0.1f - 0.05f);
	public Vec2 velocity = new Vec2();
	public float tilt = (float)Math.random()*16.0f - 8.0f;
	
	public int stage = 0;
	public float delay = 0.0f;
	public Vec2 pendingTarget = null;
	
	public Card(int whichSuit, int whichRank) { // the index is kept the same as the suit
		suit = whichSuit;
		index = whichSuit;
		rank = whichRank;
	}
	
	public Card(int whichSuit, int whichRank, int whichIndex) { // the index is given separately from the suit
		suit = whichSuit;
		index = whichIndex;
		rank = whichRank;
	}
	
	// parses an encoded card into a list of cards. the strings that provide cards are enclosed in "<>".
	// Zero cards also qualifies. A space (' ') maps to null, indicating an empty spot in the string. Cards
	// are added to the list in the order in which they appear in the string. 
	public static boolean parseCards(String enc, List<Card> cards) { 
		// The list is cleared even when parsing fails, and a failure partway keeps the cards
		// already added. "<>" yields an empty list and true.
		cards.clear();
		if (enc == null) return false;
		int size = enc.length();
		if ((size < 2) || (enc.charAt(0) != '<') || (enc.charAt(size-1) != '>')) return false;
		for (int i = 1; i < size-1; ++ i) {
			char let = enc.charAt(i);
			Card card = null;
			if (let != ' ') {
				card = decodeCard(let);
				if (card == null) return false;
			}
			cards.add(card);
		}
		return true;
	} 
	
	// more lenient card parsing than parseCards. The encoded string doesn't have to be
	// enclosed in "<>" for this version. But you'll still need to pass a default
	// card rank for cases when the rank is not provided along with the card. 
	public static boolean parseCardsLenient(String enc, List<Card> cards, int defaultRank) { 
		// A failed strict parse leaves the list empty, so the loop below appends to a clean list.
		if (parseCards(enc, cards)) return true;
		char[] values = new char[] {'A', 'N', 'a', 'n'};
		int[] vals2 = new int[] {0, 1, 3, 2};
		for (int i = 0; i < enc.length(); ++ i) {
			char v = enc.charAt(i);
			int rank = 0, suit = 4, index = 4; 
			if (v != ' ') {
				for (int let = 0; let < 5; ++ let) {
					// The char lies in none of the four 13-letter ranges.
					if (let == 4) return false;
					if ((v >= values[let]) && (v < (values[let]+13))) {
						rank = v - values[let];
						if (rank < 9) {
							suit = vals2[let]; 
							index = suit;
							rank += 7;
							if (rank == 14) {
								rank = 1; // ace
							}
						} else {
							suit = vals2[let]; 
							rank -= 9;
							index = vals2[rank];
							rank = defaultRank;
						}
						break;
					}
				}
				// A defaultRank of 0 is rejected here as well.
				if ((suit > 3) || (rank == 0)) return false; 
				cards.add(new Card(suit, rank, index));
			} else {
				cards.add(null);
			}
		}
		return true;
	}
	
	/**
	 * A null or empty list gives "<>", and a null entry is written as ' ', so parseCards reads the
	 * result back.
	 */
	public static String encodeCards(List<Card> cards) { // returns a storage string that can be used to store an array of cards
		if ((cards == null) || (cards.size() == 0)) return "<>";
		char[] code = new char[cards.size() + 2];
		code[0] = '<';
		code[cards.size()+1] = '>';
		for (int i = 0; i < cards.size(); ++ i) {
			Card c = cards.get(i);
			code[i+1] = (c == null) ? ' ' : c.encode();
		}
		return new String(code);
	}
	
	/**
	 * Inverse of encode. The offset above 64 holds rank in bits 0-3, suit in bits 4-5 and (index -
	 * suit) & 3 in bits 6-7. Chars below 64, or 256 or more above it, give null.
	 */
	public static Card decodeCard(char c) {
		if (c < 64) return null;
		c -= 64;
		int rank = c & 15; c = (char)(c >> 4); 
		int suit = c & 3;  c = (char)(c >> 2);
		int index;
		if (c > 3) return null;
		
		// The stored value is the index relative to the suit, so adding the suit back gives the
		// index.
		index = (suit + c) & 3;
		return new Card(suit, rank, index);
	}
	
	
	public static void fillDeck(List<Card> cards) {
		cards.clear();
		for (int i = 0; i < 4; ++ i) {
			cards.add(new Card(i, 7));
			cards.add(new Card(i, 8));
			cards.add(new Card(i, 9));
			cards.add(new Card(i, 10));
			cards.add(new Card(i, 11));
			cards.add(new Card(i, 12));
			cards.add(new Card(i, 13));
			cards.add(new Card(i, 1)); // rank 1 is an ace
		} 
	}
	
	public boolean update(float deltaTime) {
		deltaTime *= Card.timeScale;
		// The card reports itself as moving for as long as its delay lasts.
		if (delay > 0) {
			if (delay >= deltaTime) {
				// while the delay runs, the card only moves toward its pending target
		    	if (pendingTarget != null) {
		    		if (!position.isEqualTo(pendingTarget)) {
						if (deltaTime > 0.5f * Card.timeScale) deltaTime = Card.timeScale * 0.001f; // a long pause counts as a tiny step
						if (deltaTime > 0.05f * Card.timeScale) deltaTime = Card.timeScale * 0.05f; // cap the step
		
						Vec2 d = new Vec2(pendingTarget.minus(position));
						if (d.length() > Card.maxSpeed * deltaTime) {
		    				d.setLength(Card.maxSpeed);
		    				if (velocity.length() > 5.0f) {
		    					velocity.scale((float)Math.pow(Card.damping, 60 * deltaTime));
		    					position.add(velocity.scaled(deltaTime));
		    					if (Card.maxSpeed > velocity.length()) position.add(d.scaled(deltaTime * (Card.maxSpeed - velocity.length()) / Card.maxSpeed));
		    					
		    					if (velocity.length() < 5.0f) {
		    						velocity.set(0.0f, 0.0f);
		    					}	    					
		    				} else {
		    					position.add(d.scaled(deltaTime));
		    				}
		    			} else {
		    				position.set(pendingTarget.x, pendingTarget.y);
		    				velocity.set(0.0f, 0.0f);	    				
		    				pendingTarget = null;
		    			}
		    		} else {
		    			pendingTarget = null;
		    		}
		    	}
				delay -= deltaTime;
				return true;
			}
			// Any time left over after the delay ends is spent on movement in this same call.
			deltaTime -= delay;
			delay = 0;
		}
		// This order matters. A step over 0.5 scaled seconds becomes 0.001, and anything else is
		// capped at 0.05. Example: 0.8 becomes 0.001, 0.1 becomes 0.05.
		if (deltaTime > 0.5f * Card.timeScale) deltaTime = Card.timeScale * 0.001f; // a long pause counts as a tiny step
		if (deltaTime > 0.05f * Card.timeScale) deltaTime = Card.timeScale * 0.05f; // cap the step

		boolean moving = false;
	    
	    if (!position.isEqualTo(target)) {
			Vec2 d = new Vec2(target.minus(position));
			if (d.length() > Card.maxSpeed * deltaTime) {
				d.setLength(Card.maxSpeed);
				if (velocity.length() > 5.0f) {
					// The damping is per 1/60 s. At dt = 1/60 the velocity is scaled by 0.95 once,
					// whatever the frame rate.
					velocity.scale((float)Math.pow(Card.damping, 60 * deltaTime));
					position.add(velocity.scaled(deltaTime));
					// Steering toward the target is weighted by the speed the velocity leaves
					// unused, so the total stays near maxSpeed.
					if (Card.maxSpeed > velocity.length()) position.add(d.scaled(deltaTime * (Card.maxSpeed - velocity.length()) / Card.maxSpeed));
					
					if (velocity.length() < 5.0f) {
						velocity.set(0.0f, 0.0f);
					}
					
				} else {
					position.add(d.scaled(deltaTime));
				}
				moving = true;
			} else {
				// Within one step of the target, the card snaps to it so it never overshoots.
				position.set(target.x, target.y);
				velocity.set(0.0f, 0.0f);
			}
		}
		
		if (angle != targetAngle) {
			float diff = Math.abs(angle - targetAngle);
			// The card rotates at 240 degrees per second toward targetAngle.
			float dtheta = 240 * deltaTime;
			if (diff < dtheta) {
				angle = targetAngle;
			} else {
				angle = (angle < targetAngle) ? (angle + dtheta) : (angle - dtheta); 
				moving = true;
			}
		}
		return moving;
	}

	public boolean sameAs(Card other) {
		return (index == other.index) && (suit == other.suit) && (rank == other.rank);
	}
	
	@Override
	public boolean equals(Object obj) { 
    	if (obj == this) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
    	return sameAs((Card)obj); 
	}
	
	/**
	 * The point is rotated into the card's frame, so aWidth and aHeight are half-extents. Angles
	 * are in degrees, and tilt is added only on request.
	 */
	public boolean containsPoint(float x, float y, float aWidth, float aHeight, boolean addTilt) {
		float angle_ = angle; if (addTilt) angle_ += tilt;
		float dx = x - position.x;
		float dy = y - position.y;
		float s = (float)Math.sin(Math.toRadians(angle_));
		float c = (float)Math.cos(Math.toRadians(angle_));
		return ((Math.abs(c * dx + s * dy) < aWidth) && (Math.abs(c * dy - s * dx) < aHeight));
	}
	
	public char encode() {
		// Rank must stay within 0-15, or it spills into the suit bits. Example: suit 2, rank 7,
		// index 2 gives 64 + 7 + 32 + 0 = 103 ('g').
		int c = (rank + 64 + (suit << 4) + (((index + 4 - suit) & 3) << 6));
		return (char)c;
	}
	
	@Override
	public String toString() {
		// The & 3 keeps an out-of-range suit from indexing past the four symbols.
		return Integer.toString(rank) + "\u2665\u2660\u2666\u2663".charAt(suit & 3);
	}
 }
