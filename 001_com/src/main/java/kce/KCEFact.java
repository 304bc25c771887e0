/*
 * Serializable snapshot of a Fact's class name, instance, description, access methods and slot
 * map, taken at construction. On deserialization readResolve swaps the snapshot for a new Fact
 * built from it, so stream readers receive a Fact.
 */
package kce;

import com.sun.eras.kae.facts.Fact;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.TreeMap;

/**
 * Mode class for the KAE Client Engine.
 */
public class KCEFact implements Serializable {
	/**
	 * Kept fixed so that earlier streams still read after compatible class changes; changing it
	 * makes those streams fail to deserialize.
	 */
	private static final long serialVersionUID = 7832640559911374625L;

	private String m_className;
		private String m_instance;
		private String m_description;
		private String m_accessMethods;
		private TreeMap m_slots;
    
		public KCEFact(final Fact fact) {
			m_className = fact.className();
			m_instance = fact.instance();
			m_description = fact.description();
			m_accessMethods = fact.accessMethods();
			m_slots = fact.slots();
		}

		public String getAccessMethods() {
			return m_accessMethods;
		}

		public String getClassName() {
			return m_className;
		}

		public String getDescription() {
			return m_description;
		}
	
		public String getInstance() {
			return m_instance;
		}
	
		public TreeMap getSlots() {
			return m_slots;
		}

		public Object readResolve() throws ObjectStreamException {
			return new Fact(this);
		}

}
