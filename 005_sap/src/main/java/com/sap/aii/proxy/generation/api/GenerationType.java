/*
 * Fixed set of generation kinds (standalone, EJB 1.1, EJB 2.0), each identified and compared only
 * by its type string, with a per-instance serial-generation flag that defaults to true. The shared
 * constants keep that default; a copy with a different flag comes only from
 * cloneGenerationTypeForParallelProxy, and it still equals its constant.
 */
package com.sap.aii.proxy.generation.api;

public class GenerationType {

	private final String type;
                           /**
                            * Not part of equals or hashCode, so two instances that differ only in
                            * this flag are equal.
                            */
                           private boolean isSerialProxyGeneration = true;

	public static final GenerationType STANDALONE 	= new GenerationType("standalone");
	public static final GenerationType EJB_1_1		= new GenerationType("EJB 1.1");
	public static final GenerationType EJB_2_0		= new GenerationType("EJB 2.0");

	private GenerationType(String type) {
		this.type = type;
	}

	/************************************************************************************************ 
	 *																								*
	 * 	Overridden methods																			*
	 * 																								*
	 ***********************************************************************************************/

	/* 
	 * Two generation types are equal if both contain the same type string (e.g. "standalone").
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
		    return false;
		}
		if (obj instanceof GenerationType) {
			return this.type.equals(((GenerationType)obj).type);
		}
		return false;
	}
 
	/* 
	 * Hash code of the type string.
	 */
	public int hashCode() {
		return this.type.hashCode();
	}

	/* 
	 * Return the type string.
	 */
	public String toString() {
		return this.type;
	}

	/************************************************************************************************ 
	 *																								*
	 *	 Public methods																				*
	 * 																								*
	 ***********************************************************************************************/

	public boolean isEJB_1_1() {
		return this.equals(EJB_1_1);
	}

	public boolean isEJB_2_0() {
		return this.equals(EJB_2_0);
	}

	public boolean isEJB() {
		// Both EJB 1.1 and EJB 2.0 count as EJB here.
		return !isStandalone();
	}

	public boolean isStandalone() {
		return this.equals(STANDALONE);
	}
	
	public boolean isSerialProxyGeneration(){
		return isSerialProxyGeneration;
	}

	private final void setSerialProxyGeneration(boolean pIsSerialProxyGen){
		isSerialProxyGeneration = pIsSerialProxyGen;
	}

	/**
	 * The receiver is ignored; the result is built from genType alone. For example,
	 * STANDALONE.cloneGenerationTypeForParallelProxy(EJB_2_0, false) returns a new "EJB 2.0"
	 * instance with the flag false that equals EJB_2_0. A null genType throws
	 * NullPointerException.
	 */
	public GenerationType cloneGenerationTypeForParallelProxy(GenerationType genType, boolean pIsSerialProxyGen){

		GenerationType parallelFrameworkGenType = new GenerationType(genType.type);
		parallelFrameworkGenType.setSerialProxyGeneration(pIsSerialProxyGen);

		return parallelFrameworkGenType;
	}


}
