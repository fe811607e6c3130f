(: Maps a purchase-order document (PORDCR1) to a plain purchase order.
    The mapping binds the whole input document to the external variable d. :)
 declare variable $d external;
 let $h := $d/PORDCR102/IDOC/E1PORDCR1/E1BPMEPOHEADER
 return
 <PurchaseOrder number="{ data($h/PO_NUMBER) }">
   <Vendor>{ data($h/VENDOR) }</Vendor>
   <Currency>{ data($h/CURRENCY) }</Currency>
   <DocDate>{ data($h/DOC_DATE) }</DocDate>
   {
   for $i in $d/PORDCR102/IDOC/E1PORDCR1/E1BPMEPOITEM
   return
   <Item position="{ data($i/PO_ITEM) }">
     <Material>{ data($i/MATERIAL) }</Material>
     <Quantity>{ data($i/QUANTITY) }</Quantity>
     <Price>{ data($i/NET_PRICE) }</Price>
     <Amount>{ xs:decimal($i/QUANTITY) * xs:decimal($i/NET_PRICE) }</Amount>
   </Item>
   }
   <Total>{ sum(for $i in $d/PORDCR102/IDOC/E1PORDCR1/E1BPMEPOITEM return xs:decimal($i/QUANTITY) * xs:decimal($i/NET_PRICE)) }</Total>
 </PurchaseOrder>
