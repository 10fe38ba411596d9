-- Schema of the stand-in database (H2) for the production broker database.
create table tso (mktid varchar(10), share varchar(20), unit decimal(18,2), price decimal(18,4), effdate date, sharename varchar(100));
create table ttso001 (orderno varchar(20), account varchar(20), name varchar(100));
create table tcc (systemdate date, compename varchar(100), brokflag varchar(10), hosttype varchar(10), comptname varchar(100), compid varchar(10),
  compaddr1 varchar(100), compaddr2 varchar(100), compaddr3 varchar(100), compzipcode varchar(10),
  telno1 varchar(20), telno2 varchar(20), faxno1 varchar(20), faxno2 varchar(20), comptaxid varchar(20), compaccno1 varchar(20), compaccno2 varchar(20),
  mktpriceflag varchar(10));
