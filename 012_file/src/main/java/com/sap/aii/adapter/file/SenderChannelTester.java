/*
 * Runs a diagnostic test suite for a file sender channel and records each outcome as a localized
 * entry in a TestSuitResult. performTest first requires that the channel runtime is not INACTIVE
 * and that its configuration is active. It then checks the main source directory and each
 * supplementary directory, over FTP or on the local file system, and finally looks up the sender
 * agreement. The FTP client opened in performTest is passed to both source checks and quit once
 * they finish; when the client is null, the checks use local files instead. filterHandles and
 * isFTPDirExists support the two source checks.
 */
package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.ftp.FTPEx;
import com.sap.aii.adapter.file.i18n.LocalizationUtil;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SenderChannelTester extends ChannelTester {

  /**
   * Supplies the configuration, file handles and FTP clients. It may be null, in which case
   * performTest reports the channel as inactive and skips the binding check.
   */
  private File2XI fileIn;
  private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/SenderChannelTester.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace( VERSION_ID );

  /**
   * Channel and locale go to the superclass and are also assigned here to the inherited fields.
   * fileIn is stored as given, so a null value is accepted.
   */
  public SenderChannelTester(File2XI fileIn, Channel channel, Locale locale) {
    super(channel, locale);
    final String SIGNATURE = "SenderChannelTester(File2XI, Channel, Locale)";
    this.TRACE.entering(SIGNATURE, new Object[] { fileIn, channel, locale });
    this.fileIn = fileIn;
    this.channel = channel;
    this.locale = locale;
    this.TRACE.exiting(SIGNATURE);
  }

  public TestSuitResult performTest() {
    final String SIGNATURE = "performTest()";
    this.TRACE.entering(SIGNATURE);
    TestSuitResult suite = new TestSuitResult();
    ClusterChannelRuntimeStatus channelStatus = null;
    String currFeatureCheck = null;
    try {
      // currFeatureCheck names the check in progress, so the outer catch can label a system error
      // with it. It switches to the directory check once the connection part succeeds.
      currFeatureCheck = "TEST_FEATURE_CONN_CHECK";
      channelStatus = MonitoringAdapterAdminManagerFactory.getInstance()
          .getMonitoringAdapterAdminManager()
          .getClusterChannelRuntimeStatus(this.channel, Locale.ENGLISH);
      // Any state other than INACTIVE counts as running. A null status or a null state throws here
      // and ends in the system-error entry.
      boolean isRuntimeActive = !channelStatus.getChannelState().equals(ChannelState.INACTIVE);
      // A stopped channel has no sender (the adapter drops it on stop): it is reported inactive.
      File2XIConfiguration config = this.fileIn == null ? null : this.fileIn.getConfiguration();
      boolean isConfigActive = config != null && config.isActive();
      if ((isRuntimeActive) && (isConfigActive)) {
        FTPCl ftpCl = null;
        if (this.fileIn.getConfiguration().isFtpMode()) {
          try {
            // Opening the client is the connection test itself: status 2 with host and port is
            // recorded only after it returns.
            ftpCl = this.fileIn.createFtpClient();
            this.TRACE.infoT(SIGNATURE, "Connection to the FTP host is established.");
            addToSuiteResult(suite, 2, currFeatureCheck, "TEST_DESC_CONN_CHECK_PASS", new Object[] { config.getFtpHost(), config.getFtpPort() });
            currFeatureCheck = "SRC_DIR_EXISTS_TEST";
            File2XIConfiguration.FileSource[] sourcesArr = this.fileIn.getConfiguration().getFileSources();
            checkMainSource(suite, sourcesArr, ftpCl);
            checkSupplementarySources(suite, sourcesArr, ftpCl);
          } catch (Exception e) {
            currFeatureCheck = "TEST_FEATURE_CONN_CHECK";
            addToSuiteResult(suite, 0, currFeatureCheck, "TEST_DESC_CONN_CHECK_FAIL", new Object[] { config.getFtpHost(), config.getFtpPort() });
            this.TRACE.infoT(SIGNATURE, "Connection to the FTP host could not be established");
            return suite;
          } finally {
            // The client is quit even after the early return. A failure while quitting is only
            // traced, so it cannot replace the suite being returned.
            try {
              if (ftpCl != null) {
                ftpCl.quit();
              }
            } catch (Exception e) {
              this.TRACE.catching(SIGNATURE, e);
            }
          }
        } else {
          currFeatureCheck = "SRC_DIR_EXISTS_TEST";
          File2XIConfiguration.FileSource[] sourcesArr = this.fileIn.getConfiguration().getFileSources();
          checkMainSource(suite, sourcesArr, null);
          checkSupplementarySources(suite, sourcesArr, null);
        }
      } else {
        // This branch covers both a runtime that is INACTIVE and a configuration that is missing
        // or not active.
        SingleTestResult result = new SingleTestResult(0, LocalizationUtil.localizeMessage("CHANN_ACTIVE_TEST", this.locale), LocalizationUtil.localizeMessage("CHANN_ACTIVE_FAIL", this.locale));

        result.setOverallResult(1);
        suite.addTestResult(result);
        suite.setOverallResult(1);
        this.TRACE.infoT(SIGNATURE, "Channel is inactive.");
      }
      // This check runs even when the channel is inactive (but not stopped), so the suite also
      // carries the binding outcome in that case.
      if (config != null) try {
        // A ConfigurationException from the lookup becomes a failed binding entry with no
        // interface parameters. Other exceptions fall through to the outer catch.
        config.lookupSenderAgreement();
        addToSuiteResult(suite, 2, "SNDR_BINDING_EXISTS_TEST", "BINDING_EXISTS_PASS", new Object[] { config.getInterfaceName(), config.getInterfaceNamespace() });
      } catch (ConfigurationException e) {
        this.TRACE.catching(SIGNATURE, e);
        addToSuiteResult(suite, 0, "SNDR_BINDING_EXISTS_TEST", "BINDING_EXISTS_FAIL", new Object[0]);
      }
    } catch (Exception e) {
      // An unexpected error adds a system-error entry under whichever check was running and forces
      // the suite's overall result to 0.
      this.TRACE.catching(SIGNATURE, e);
      addToSuiteResult(suite, 0, currFeatureCheck, "TEST_FAIL_SYSERROR", new Object[0]);
      suite.setOverallResult(0);
    }
    this.TRACE.exiting(SIGNATURE, suite);
    return suite;
  }

  /**
   * Checks every source except the last one, which checkMainSource handles. Indexes run from
   * length-2 down to 0: with three sources the order is index 1 then 0, and with a single source
   * nothing is checked. In local mode the handle list is fetched once and filtered per directory.
   * In FTP mode it is listed per source, and any listing error is wrapped in an IOException that
   * ends the whole check.
   */
  private void checkSupplementarySources(TestSuitResult suite, File2XIConfiguration.FileSource[] sourcesArr, FTPCl ftpCl)
    throws IOException
  {
    final String SIGNATURE = "checkSupplementarySources(TestSuitResult,FileSource[],FTPCl)";
    this.TRACE.entering(SIGNATURE);
    List<FileHandle> allHandles = null;
    if (ftpCl == null) {
      allHandles = this.fileIn.getFileHandles();
    }
    if (sourcesArr.length > 1) {
      for (int j = sourcesArr.length - 2; j >= 0; j--) {
        String supplDirPath = sourcesArr[j].getSourceDir();
        // Over FTP, a directory exists when chdir succeeds. Locally, File.exists is used, which is
        // also true for a plain file of that name.
        boolean dirExists = ftpCl != null ? isFTPDirExists(ftpCl, supplDirPath) : new File(supplDirPath).exists();
        if (dirExists) {
          addToSuiteResult(suite, 2, "SUPP_DIR_EXISTS_TEST", "DIR_EXISTS_PASS", new Object[] { supplDirPath });

          if (ftpCl != null) {
            try {
              allHandles = this.fileIn.getFtpListInSequence(ftpCl, sourcesArr[j]);
            } catch (FTPEx e) {
              this.TRACE.errorT("checkSupplementarySources(TestSuitResult,FileSource[],FTPCl)", "FTP Exception while retreiving the supplementary file list for file " + sourcesArr[j].getFileMasks()[0]);
              throw new IOException(e);
            } catch (IOException e) {
              this.TRACE.errorT("checkSupplementarySources(TestSuitResult,FileSource[],FTPCl)", "IO Exception while retreiving the supplementary file list for file " + sourcesArr[j].getFileMasks()[0]);
              throw new IOException(e);
            } catch (ParseException e) {
              this.TRACE.errorT("checkSupplementarySources(TestSuitResult,FileSource[],FTPCl)", "Parse Exception while retreiving the supplementary file list for file " + sourcesArr[j].getFileMasks()[0]);
              throw new IOException(e);
            }
          }
          List<FileHandle> associatedHandles = filterHandles(supplDirPath, allHandles);
          for (FileHandle fh : associatedHandles) {
            // Locally, readability is proved by opening an input stream, which is then closed at
            // once. Over FTP, the handle's canRead flag decides.
            if (ftpCl == null) {
              InputStream stream = null;
              try {
                stream = fh.getInputStream();
                addToSuiteResult(suite, 2, "SUPP_FIL_READABILITY_TEST", "SUPP_FIL_READABILITY_PASS", new Object[] { fh.getName() });
              } catch (Exception e) {
                this.TRACE.catching(SIGNATURE, e);
                addToSuiteResult(suite, 0, "SUPP_FIL_READABILITY_TEST", "SUPP_FIL_READABILITY_FAIL", new Object[] { fh.getName() });
              } finally {
                if (stream != null)
                  try {
                    stream.close();
                  } catch (IOException e) {
                    this.TRACE.catching(SIGNATURE, e);
                  }
              }
            }
            else if (fh.canRead()) {
              addToSuiteResult(suite, 2, "SUPP_FIL_READABILITY_TEST", "SUPP_FIL_READABILITY_PASS", new Object[] { fh.getName() });

            }
            else
            {
              addToSuiteResult(suite, 0, "SUPP_FIL_READABILITY_TEST", "SUPP_FIL_READABILITY_FAIL", new Object[] { fh.getName() });
            }

          }

          // A directory with no matching files gets status 1, under the main-source readability
          // key, with the source's first file mask as parameter.
          if (associatedHandles.size() == 0) {
            addToSuiteResult(suite, 1, "SRC_FIL_READABILITY_TEST", "SRC_FIL_READABILITY_FAIL", new Object[] { sourcesArr[j].getFileMasks()[0] });

          }

        }
        else
        {
          addToSuiteResult(suite, 0, "SUPP_DIR_EXISTS_TEST", "DIR_EXISTS_FAIL", new Object[] { supplDirPath });
        }
      }

    }

    this.TRACE.exiting(SIGNATURE);
  }

  /**
   * The main source is the last array entry, so an empty array throws
   * ArrayIndexOutOfBoundsException, which reaches performTest's catch blocks. Unlike the
   * supplementary check, an IOException from the FTP listing is not caught here and passes through
   * unwrapped.
   */
  private void checkMainSource(TestSuitResult suite, File2XIConfiguration.FileSource[] sourcesArr, FTPCl ftpCl) throws IOException {
    String SIGNATURE = "checkMainSource(TestSuitResult,FileSource[],FTPCl)";
    this.TRACE.entering(SIGNATURE);
    String mainDirPath = sourcesArr[(sourcesArr.length - 1)].getSourceDir();
    boolean dirExists = ftpCl != null ? isFTPDirExists(ftpCl, mainDirPath) : new File(mainDirPath).exists();
    if (dirExists) {
      addToSuiteResult(suite, 2, "SRC_DIR_EXISTS_TEST", "DIR_EXISTS_PASS", new Object[] { mainDirPath });
      List<FileHandle> allHandles;
      if (ftpCl != null) {
        try {
          allHandles = this.fileIn.getFtpListInSequence(ftpCl, sourcesArr[(sourcesArr.length - 1)]);
        } catch (FTPEx e) {
          this.TRACE.errorT("checkMainSource(TestSuitResult,FileSource[],FTPCl)", "FTP Exception while retreiving the main file list for file " + sourcesArr[(sourcesArr.length - 1)].getFileMasks()[0]);
          throw new IOException(e);
        } catch (ParseException e) {
          this.TRACE.errorT("checkMainSource(TestSuitResult,FileSource[],FTPCl)", "Parse Exception while retreiving the main file list for file " + sourcesArr[(sourcesArr.length - 1)].getFileMasks()[0]);

          throw new IOException(e);
        }
      } else {
        // Local handles come straight from fileIn and are then narrowed to the main directory by
        // filterHandles.
        allHandles = this.fileIn.getFileHandles();
      }
      List<FileHandle> associatedHandles = filterHandles(mainDirPath, allHandles);
      for (FileHandle fh : associatedHandles) {
        if (ftpCl == null) {
          InputStream stream = null;
          try {
            stream = fh.getInputStream();
            addToSuiteResult(suite, 2, "SRC_FIL_READABILITY_TEST", "SRC_FIL_READABILITY_PASS", new Object[] { fh.getName() });
          } catch (Exception e) {
            this.TRACE.catching(SIGNATURE, e);
            addToSuiteResult(suite, 0, "SRC_FIL_READABILITY_TEST", "SRC_FIL_READABILITY_FAIL", new Object[] { fh.getName() });
          } finally {
            if (stream != null)
              try {
                stream.close();
              } catch (IOException e) {
                this.TRACE.catching(SIGNATURE, e);
              }
          }
        }
        else if (fh.canRead())
        {
          addToSuiteResult(suite, 2, "SRC_FIL_READABILITY_TEST", "SRC_FIL_READABILITY_PASS", new Object[] { fh.getName() });
        }
        else
        {
          addToSuiteResult(suite, 0, "SRC_FIL_READABILITY_TEST", "SRC_FIL_READABILITY_FAIL", new Object[] { fh.getName() });
        }

      }

      // Status 1 marks a main directory with no matching files; the first file mask identifies it.
      if (associatedHandles.size() == 0) {
        addToSuiteResult(suite, 1, "SRC_FIL_READABILITY_TEST", "SRC_FIL_READABILITY_FAIL", new Object[] { sourcesArr[(sourcesArr.length - 1)].getFileMasks()[0] });

      }

    }
    else
    {
      this.TRACE.errorT("checkMainSource(TestSuitResult,FileSource[],FTPCl)", "Source directory doesn't exists");
      addToSuiteResult(suite, 0, "SRC_DIR_EXISTS_TEST", "DIR_EXISTS_FAIL", new Object[] { mainDirPath });
    }
  }

  /**
   * Keeps the handles whose directory matches dirName after the platform separator is replaced by
   * '/' on both sides. On Windows, for example, C:\in\data becomes C:/in/data on either side, so
   * paths written with either separator compare alike; where the separator is already '/', the
   * replace changes nothing. StringUtil.compare decides the match. The list must be non-null, and
   * an empty list gives an empty result.
   */
  private List<FileHandle> filterHandles(String dirName, List<FileHandle> allFtpHandles)
  {
    String SIGNATURE = "filterHandles(String,List<FileHandle>)";
    this.TRACE.entering(SIGNATURE);
    List<FileHandle> assocHandles = new ArrayList<>(allFtpHandles.size());
    String separator = System.getProperty("file.separator");

    for (FileHandle fh : allFtpHandles) {
      String fileHandleDirectory = fh.getDirectory().replace(separator, "/");
      if (StringUtil.compare(fileHandleDirectory, dirName.replace(separator, "/")))
        assocHandles.add(fh);
    }
    this.TRACE.exiting(SIGNATURE, assocHandles);
    return assocHandles;
  }

  /**
   * Probes a directory by changing into it. Any exception from chdir, or a null client, yields
   * false, and the error is only traced.
   */
  private boolean isFTPDirExists(FTPCl ftpCl, String dir) {
    final String SIGNATURE = "isFTPDirExists(FTPCl,String)";
    this.TRACE.entering(SIGNATURE);
    boolean exists = false;
    if (ftpCl != null) {
      try {
        ftpCl.chdir(dir);
        exists = true;
      } catch (Exception e) {
        this.TRACE.errorT(SIGNATURE, "FTP directory " + dir + " doesn't exists");
      }
    }
    this.TRACE.exiting(SIGNATURE, Boolean.valueOf(exists));
    return exists;
  }
}
